package com.lanbelor.ads.imageloader;

import android.widget.ImageView;

public interface IImageLoaderEngine {
    void load(Object host, ImageView view, Object model, Options options);
}
