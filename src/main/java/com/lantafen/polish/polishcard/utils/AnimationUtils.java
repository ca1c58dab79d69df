/*
 * Picks one of five fixed image URLs at random, each with equal chance.
 */
package com.lantafen.polish.polishcard.utils;

import java.util.Random;

public class AnimationUtils {

    public static String getImageUrl(){
        // nextInt(5) returns 0 to 4 inclusive, and each value has its own case. The default branch
        // that returns an empty string is therefore never taken.
        int number = new Random().nextInt(5);

        String url;

        switch (number){
            case 0:
                url = "http://media.example/image/18fcecf5.jpg";
                break;
            case 1:
                url = "http://media.example/image/f23c97db.jpg";
                break;
            case 2:
                url = "http://media.example/image/9fe72935.jpg";
                break;
            case 3:
                url = "http://media.example/image/c7ddc9c0.png";
                break;
            case 4:
                url = "http://media.example/image/dbc653c5.jpg";
                break;
            default:
                url = "";
                break;
        }

        return url;
    }

}
