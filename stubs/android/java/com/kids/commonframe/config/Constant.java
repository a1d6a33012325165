// Stand-in for the framework's Constant: the server base URL (the app may replace it; the network call prefers the app.base.url / APP_BASE_URL setting).
package com.kids.commonframe.config;

public class Constant {
    public static String BASE_URL = "https://api.app-service.example";
}
