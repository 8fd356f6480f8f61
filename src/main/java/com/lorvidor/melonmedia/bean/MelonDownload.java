/*
 * Serializable download record holding display image, name and description, loadedSize against
 * fileSize, currentClarity, the VideoSegs list and a hasDownload flag. Equality compares only
 * file_image and file_name, so List.contains or remove match a record by those two strings
 * whatever its progress.
 */
package com.lorvidor.melonmedia.bean;

import com.lorvidor.bean.VideoSegs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MelonDownload implements Serializable {

    public String              file_image       = "";
    public String              file_name        = "";
    public String              file_des         = "";
    public long                loadedSize;
    public long                fileSize;
    public int                 currentClarity;
    public List<VideoSegs>     videoSegses      = new ArrayList<>();
    public boolean             hasDownload      = false;

    @Override
    public boolean equals(Object o) {
        if (o instanceof MelonDownload) {
            MelonDownload download = (MelonDownload) o;
            return file_image.equals(download.file_image) && file_name.equals(download.file_name);
        }
        return false;
    }
}
