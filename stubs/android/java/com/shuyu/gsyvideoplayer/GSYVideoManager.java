// Stand-in for GSYVideoPlayer's GSYVideoManager: keeps the player options the app sets (the stand-in player,
// which plays through android.media.MediaPlayer, has no use for ijk options).
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {
    private static GSYVideoManager instance;
    private List<VideoOptionModel> optionModelList = new ArrayList<>();

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    public void setOptionModelList(List<VideoOptionModel> list) {
        optionModelList = list == null ? new ArrayList<VideoOptionModel>() : list;
    }

    public List<VideoOptionModel> getOptionModelList() {
        return optionModelList;
    }
}
