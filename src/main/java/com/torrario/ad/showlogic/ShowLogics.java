/*
 * Maps a numeric type to one of four shared show-logic instances, so call counts persist across
 * every caller that asks for the same type.
 */
package com.torrario.ad.showlogic;

public class ShowLogics {

    /**
     * Created when the class loads, so the no-argument constructors read AdUtils.getCallTime()
     * only once.
     */
    private static DefaultShowLogic defaultLogic = new DefaultShowLogic();

    private static DefaultShowLogic allLocationLogic = new DefaultShowLogic(false);
    private static FirstPriorShowLogic firstLogic = new FirstPriorShowLogic();

    private static FirstPriorShowLogic firstAllLogic = new FirstPriorShowLogic(false);

    /**
     * Type 1 gives first-prior per location, 2 default over all locations, 3 first-prior over all
     * locations, and any other value default per location.
     */
    public static ShowLogic getLogic(final int type) {
        DefaultShowLogic logic;
        switch (type) {
            case 1:
                logic = firstLogic;
                break;
            case 2:
                logic = allLocationLogic;
                break;
            case 3:
                logic = firstAllLogic;
                break;
            default:
                logic = defaultLogic;
                break;
        }
        return logic;
    }

}
