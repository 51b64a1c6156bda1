// Stand-in for the Picasso library, which is only published as an AAR: loads images from URLs.
package com.squareup.picasso;

public class Picasso {

    public enum LoadedFrom {
        NETWORK
    }

    private static Picasso instance;

    public static Picasso get() {
        if (instance == null)
            instance = new Picasso();
        return instance;
    }

    public RequestCreator load(String path) {
        return new RequestCreator(path);
    }
}
