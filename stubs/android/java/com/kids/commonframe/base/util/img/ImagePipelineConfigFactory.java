// Stand-in for the framework's ImagePipelineConfigFactory: the Fresco image pipeline settings the app starts Fresco with.
package com.kids.commonframe.base.util.img;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class ImagePipelineConfigFactory {
    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        return ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .build();
    }
}
