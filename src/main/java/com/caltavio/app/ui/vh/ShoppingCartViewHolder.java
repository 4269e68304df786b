/*
 * Binds a shopping-cart row in one of three forms, chosen by ProductItem's item type: a product
 * with a count and minus/plus buttons, a cart activity with its comment, or a cart activity tied
 * to a product. The plain-product form hands minus and plus clicks to a BuyNumberListener together
 * with the product. The holder changes no count itself, so the shown count changes only when the
 * row is bound again. Several views are null-checked before use, because the layout this holder
 * wraps may not contain them.
 */
package com.caltavio.app.ui.vh;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.blankapp.annotation.ViewById;

import com.caltavio.app.R;
import com.caltavio.app.model.CartActivity;
import com.caltavio.app.model.CartActivityOnProduct;
import com.caltavio.app.model.Product;
import com.caltavio.app.model.view.ProductItem;
import com.caltavio.app.ui.base.ViewHolder;
import com.caltavio.app.util.ViewUtils;

public class ShoppingCartViewHolder extends ViewHolder {
    public final static String TAG = ShoppingCartViewHolder.class.getSimpleName();


    @ViewById(R.id.thumb)
    private ImageView thumb;

    @ViewById(R.id.display_name)
    private TextView display_name;

    @ViewById(R.id.specname)
    private TextView specname;

    @ViewById(R.id.brief)
    private TextView brief;

    @ViewById(R.id.stock_price)
    private TextView stock_price;

    /**
     * The minus and plus buttons may be absent from the inflated layout, so bind checks them
     * before attaching listeners.
     */
    @ViewById(R.id.count_minus)
    private ImageButton mCountMinus;
    @ViewById(R.id.count_plus)
    private ImageButton mCountPlus;
    @ViewById(R.id.count)
    private TextView mCount;

    // comment
    @ViewById(R.id.comment)
    private TextView mComment;

    // tag
    @ViewById(R.id.product_tag)
    private ImageView mProductTag;
    // activity layouts
    @ViewById(R.id.shopping_cart_activities_layout)
    private LinearLayout mShoppingCartActivitiesLayout;
    @ViewById(R.id.confirm_order_activities_layout)
    private LinearLayout mConfirmOrderActivitiesLayout;

    /**
     * Reports a minus or plus press with the row's product. The implementer decides what the new
     * count is.
     */
    public interface BuyNumberListener {
        void onBuyNumberMinus(Product product);

        void onBuyNumberPlus(Product product);
    }

    public interface editShoppingCartNumberListener{
        void onEditCartNumberClick(int position,int number);
    }

    public ShoppingCartViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Item types outside 1 to 3 leave the row as it was from any earlier bind.
     */
    public void bind(final ProductItem data, BuyNumberListener listener) {
        // item types: 1 product, 2 cart activity, 3 cart activity on product
        switch (data.getItemType()) {
            case 1:
                bind(data.getProduct(), listener);
                break;
            case 2:
                bind(data.getProduct(), data.getCartActivity());
                break;
            case 3:
                // With no product attached, both activity layouts are hidden instead of binding.
                // Either layout may be missing here, hence the null checks.
                if (data.getCartActivityOnProduct().getProduct() == null) {
                    if (mShoppingCartActivitiesLayout != null) {
                        mShoppingCartActivitiesLayout.setVisibility(View.GONE);
                    }
                    if (mConfirmOrderActivitiesLayout != null) {
                        mConfirmOrderActivitiesLayout.setVisibility(View.GONE);
                    }
                } else {
                    bind(data.getCartActivityOnProduct().getProduct(), data.getCartActivityOnProduct());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the comment is set on every call. When product is null, the image and name keep
     * whatever an earlier bind left in them.
     */
    public void bind(final Product product, CartActivity data) {
        // comment
        mComment.setText(data.getComment());

        // product
        if (product != null) {
            // image
            ViewUtils.setImageUrl(product.getThumburl(), thumb);
            // name
            display_name.setText(product.getDisplay_name());
        }
    }

    /**
     * Takes the same steps as the CartActivity form, reading the comment from the on-product
     * activity instead.
     */
    public void bind(final Product product, CartActivityOnProduct data) {
        // comment
        mComment.setText(data.getComment());

        // product
        if (product != null) {
            // image
            ViewUtils.setImageUrl(product.getThumburl(), thumb);
            // name
            display_name.setText(product.getDisplay_name());
        }
    }

    public void bind(final Product product, final BuyNumberListener listener) {

        // The count shown is the product's goods_number at bind time.
        mCount.setText(String.valueOf(product.getGoods_number()));

        ViewUtils.setImageUrl(product.getThumburl(), thumb);

        display_name.setText(product.getDisplay_name());

        brief.setText(product.getBrief());

        // Truncated to whole yuan as in the product list, so 12.8 shows as 12元.
        stock_price.setText(String.valueOf((int) product.getStock_price()) + "元");

        specname.setText(product.getSpecname());

        if (mCountMinus != null) {
            mCountMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes the button do nothing. The product captured here is
                    // the one from this bind.
                    if (listener != null) {
                        listener.onBuyNumberMinus(product);
                    }
                }
            });
        }

        if (mCountPlus != null) {
            mCountPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBuyNumberPlus(product);
                    }
                }
            });
        }
    }
}
