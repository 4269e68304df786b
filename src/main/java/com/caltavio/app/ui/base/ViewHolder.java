package com.caltavio.app.ui.base;

import android.view.View;

import cn.blankapp.annotation.ViewById;

import java.lang.reflect.Field;

/**
 * Holds one list item view. Fields marked with @ViewById are filled from the item view when the
 * holder is made.
 */
public class ViewHolder {

    public final View itemView;

    private int mItemViewType;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
        injectViews(this, itemView);
    }

    public int getItemViewType() {
        return mItemViewType;
    }

    public void setItemViewType(int itemViewType) {
        mItemViewType = itemViewType;
    }

    /**
     * Sets every @ViewById field of the target's classes (up to the android and java ones) to the
     * view of that id under root, or null when root has no such view.
     */
    static void injectViews(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewById viewById = field.getAnnotation(ViewById.class);
                if (viewById != null) {
                    field.setAccessible(true);
                    try {
                        field.set(target, root.findViewById(viewById.value()));
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
