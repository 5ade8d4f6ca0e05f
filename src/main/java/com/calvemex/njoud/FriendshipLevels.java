/*
 * Constant sets for five levels, with ids 1 to 5. FOLLOWER has only an id, while FAN, SUPPORTER
 * and DEAR also carry day windows and count thresholds. EXCEPTIONAL carries only a day window of
 * 90.
 */
package com.calvemex.njoud;

public class FriendshipLevels {

    public interface FOLLOWER {
        int id = 1;
    }
    public interface FAN {
       int REG_SINCE_X_DAYS = 90;
       int REG_LAST_X_DAYS = 30;
       int LAST_X_DAYS = 7;
       int REG_X_TIMES = 2;
       int X_TIMES = 1;
        int id = 2;
    }
    public interface SUPPORTER {
        int REG_SINCE_X_DAYS = 180;
        int REG_LAST_X_DAYS = 30;
        int LAST_X_DAYS = 7;
        int REG_X_TIMES = 10;
        int X_TIMES = 2;
        int id = 3;
    }
    public interface DEAR {
        int REG_SINCE_X_DAYS = 180;
        int REG_LAST_X_DAYS = 30;
        int LAST_X_DAYS = 7;
        /**
         * Both count thresholds rise across the three levels: REG_X_TIMES goes 2, 10, 20 and
         * X_TIMES goes 1, 2, 3.
         */
        int REG_X_TIMES = 20;
        int X_TIMES = 3;
        int id = 4;
    }
    public interface EXCEPTIONAL {
        int LAST_X_DAYS = 90;
        int id = 5;
    }
}
