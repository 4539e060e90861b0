package com.seldarex.fdsplug;

import android.content.Intent;
import android.net.Uri;

import com.seldarex.fdsplug.models.ImagesVideoModel;

/**
 * Grid of the videos of the user in the "id" argument; a tile opens its video.
 */
public class Videos extends Photos {

    @Override
    protected String type() {
        return "video";
    }

    @Override
    protected String title() {
        return "Videos";
    }

    @Override
    protected void onTileClick(ImagesVideoModel item) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(item.getVideo()), "video/*");
        startActivity(intent);
    }
}
