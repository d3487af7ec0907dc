/*
 * Stand-in for SiliCompressor (video transcoding; served by no registry, and no transcoder runs
 * here): compressVideo copies the video into destDir and answers {"0", path}, or {"1", src} when
 * the copy fails.
 */
package com.iceteck.silicompressorr;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class SiliCompressor {

    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    public String[] compressVideo(String videoFilePath, String destinationDir) {
        File target = new File(destinationDir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try {
            Files.copy(new File(videoFilePath).toPath(), target.toPath());
            return new String[]{"0", target.getAbsolutePath()};
        } catch (IOException e) {
            return new String[]{"1", videoFilePath};
        }
    }
}
