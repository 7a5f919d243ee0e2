/*
 * Runs the bundled ffmpeg as a blocking child process for two edits: a muted cut, and a trim that
 * keeps the sound.
 */
package com.calsaro.cutmutevideo.Model;

import android.util.Log;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Command {

    public static void Getcutmute(String input, String output, String start, String duration) {
        // -ss before -i seeks the input, -t counts the duration from there, and -an drops the
        // audio.
        run("-ss", start, "-i", input, "-t", duration, "-an", output);
    }

    public static void GetVideotoTrim(String input, String start, String end, String output) {
        run("-i", input, "-ss", start, "-to", end, output);
    }

    private static void run(String... args) {
        // -y overwrites an existing output and -nostdin stops ffmpeg reading input; the exit code
        // is ignored and the output is discarded.
        List<String> command = new ArrayList<>(Arrays.asList(Loader.load(ffmpeg.class), "-y", "-nostdin"));
        command.addAll(Arrays.asList(args));
        try {
            new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        } catch (IOException | InterruptedException e) {
            Log.e("Command", "ffmpeg failed", e);
        }
    }
}
