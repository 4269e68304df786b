package com.caltavio.app.model;

import java.util.ArrayList;

/**
 * The user's campaigns (missions, /UsersMission/getUserMissionList).
 */
public class CampaignsBody {

    private ArrayList<Mission> missions;

    public ArrayList<Mission> getMissions() {
        return missions;
    }

    /**
     * One campaign: its title and what it asks or gives.
     */
    public static class Mission {

        private String title;
        private String description;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
