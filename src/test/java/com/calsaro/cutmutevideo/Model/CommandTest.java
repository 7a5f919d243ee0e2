/*
 * Checks the trim command end to end with the real ffmpeg and ffprobe binaries loaded through
 * JavaCPP. makeClip and probe are public and static so other tests can build inputs and inspect
 * outputs the same way.
 */
package com.calsaro.cutmutevideo.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.ffmpeg.ffprobe;
import org.bytedeco.javacpp.Loader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class CommandTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Makes a 10 s clip with a video and an audio stream. */
    public static String makeClip(File dir) throws Exception {
        String clip = new File(dir, "clip.mp4").getPath();
        // Generates a test pattern and a sine tone, both 10 s long; -shortest ends the file with
        // the shorter stream.
        run(ffmpeg.class, "-y", "-f", "lavfi", "-i", "testsrc=duration=10:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=10", "-shortest", clip);
        return clip;
    }

    /** Gives the stream types and the duration of a video. */
    public static String probe(String video) throws Exception {
        // With nw=1 the section wrappers are dropped, giving key=value lines such as
        // codec_type=audio and duration=....
        return run(ffprobe.class, "-v", "error", "-show_entries", "stream=codec_type:format=duration",
                "-of", "default=nw=1", video);
    }

    public static double duration(String probe) {
        Matcher m = Pattern.compile("duration=([0-9.]+)").matcher(probe);
        assertTrue(probe, m.find());
        return Double.parseDouble(m.group(1));
    }

    private static String run(Class<?> program, String... args) throws Exception {
        // Unlike Command.run, this adds no flags and reads the merged output to the end before
        // waitFor, so a full pipe cannot stall the child.
        List<String> command = new ArrayList<>(Arrays.asList(Loader.load(program)));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return out;
    }

    @Test
    public void trimKeepsSoundBetweenStartAndEnd() throws Exception {
        String output = new File(folder.getRoot(), "trim.mp4").getPath();
        Command.GetVideotoTrim(makeClip(folder.getRoot()), "2", "7", output);
        String probe = probe(output);
        assertTrue(probe, probe.contains("codec_type=audio"));
        // Trimming from 2 to 7 in a 10 s clip leaves 5 s; the 0.3 s tolerance covers frame
        // rounding.
        assertEquals(5, duration(probe), 0.3);
    }
}
