/*
 * Holds fixed display labels for kinds of places and food, lodging and roadside outlets, each as a
 * public string constant; nothing in this class reads or groups them.
 */
package com.bradetra.assessment.global;

public class AppSpecificConstants {
    public static final String RESTAURANTS = "Restaurant, Dhaba, Mess";
    public static final String HIGHWAY = "Highway (Tolls/Petrol Pumps)";

    public static final String FUNCTION_HALL = "Function Hall";

    public static final String HERITAGE_SITES = "Heritage Sites";
    public static final String TEMPLE = "Temple";
    public static final String HILLS_VALLEY = "Hills & Valley";
    public static final String RURAL_DESTINATION = "Rural Destination";
    public static final String FOREST = "Forest";
    public static final String BEACHES = "Beaches";
    public static final String CITY = "City";

    public static final String LODGE = "Lodge";
    public static final String DORMITORY = "Dormitory";

    public static final String HOTEL = "Hotel";

    public static final String FAST_FOOD_CENTER = "Fast Food Center";
    public static final String FOOD_PLAZA = "Food Plaza";
}
