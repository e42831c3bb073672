/*
 * Stand-in for the native LAME wrapper com.pocketdigi.utils.FLameUtils, which no package registry
 * serves. Only the members this app calls are written here. The encoding is done by the served
 * pure-Java LAME port de.sciss:jump3r. Its LameEncoder class needs javax.sound.sampled, which
 * Android lacks, so the lower-level de.sciss.jump3r.mp3.Lame is wired up here instead.
 */
package com.pocketdigi.utils;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Encodes a raw PCM file to a constant-bitrate MP3 file. */
public class FLameUtils {
    /** Sample frames read and encoded per step. */
    private static final int FRAMES_PER_STEP = 4608;
    private static final int QUALITY = 5;

    private final int channels;
    private final int sampleRate;
    private final int bitrate;

    /**
     * @param channels number of interleaved channels in the raw file (1 or 2)
     * @param sampleRate samples per second per channel
     * @param bitrate MP3 bitrate in kbit/s
     */
    public FLameUtils(int channels, int sampleRate, int bitrate) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bitrate = bitrate;
    }

    /**
     * Encodes rawPcmPath, 16-bit signed big-endian samples (as DataOutputStream.writeShort
     * writes them), interleaved by channel, into mp3Path.
     *
     * @return true when the MP3 file was written completely
     */
    public boolean raw2mp3(String rawPcmPath, String mp3Path) {
        ID3Tag id3Tag = new ID3Tag();
        Lame lame = newLame(id3Tag);
        LameGlobalFlags flags = lame.lame_init();
        id3Tag.id3tag_init(flags);
        flags.num_channels = channels;
        flags.in_samplerate = sampleRate;
        flags.brate = bitrate;
        flags.mode = channels == 1 ? MPEGMode.MONO : MPEGMode.JOINT_STEREO;
        flags.quality = QUALITY;
        flags.bWriteVbrTag = false;
        flags.write_id3tag_automatic = false;
        if (lame.lame_init_params(flags) < 0) {
            return false;
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(rawPcmPath));
            out = new BufferedOutputStream(new FileOutputStream(mp3Path));
            int frameBytes = 2 * channels;
            byte[] pcm = new byte[FRAMES_PER_STEP * frameBytes];
            int[] left = new int[FRAMES_PER_STEP];
            int[] right = new int[FRAMES_PER_STEP];
            // LAME's worst case for n samples is 1.25 * n + 7200 bytes.
            byte[] mp3 = new byte[FRAMES_PER_STEP * 5 / 4 + 7200];
            int filled = 0;
            int read;
            while ((read = in.read(pcm, filled, pcm.length - filled)) != -1) {
                filled += read;
                if (filled < pcm.length) {
                    continue;
                }
                if (!encode(lame, flags, pcm, filled / frameBytes, left, right, mp3, out)) {
                    return false;
                }
                filled = 0;
            }
            // An incomplete trailing sample frame is dropped.
            if (filled >= frameBytes
                    && !encode(lame, flags, pcm, filled / frameBytes, left, right, mp3, out)) {
                return false;
            }
            int written = lame.lame_encode_flush(flags, mp3, 0, mp3.length);
            if (written < 0) {
                return false;
            }
            out.write(mp3, 0, written);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            lame.lame_close(flags);
            close(in);
            close(out);
        }
    }

    private boolean encode(Lame lame, LameGlobalFlags flags, byte[] pcm, int frames, int[] left,
            int[] right, byte[] mp3, OutputStream out) throws IOException {
        for (int i = 0; i < frames; i++) {
            int offset = i * 2 * channels;
            // jump3r takes full-scale 32-bit samples, so each 16-bit sample goes to the top half.
            left[i] = ((pcm[offset] << 8) | (pcm[offset + 1] & 0xff)) << 16;
            right[i] = channels == 1
                    ? left[i]
                    : ((pcm[offset + 2] << 8) | (pcm[offset + 3] & 0xff)) << 16;
        }
        int written = lame.lame_encode_buffer_int(flags, left, right, frames, mp3, 0, mp3.length);
        if (written < 0) {
            return false;
        }
        out.write(mp3, 0, written);
        return true;
    }

    /** Builds the encoder and connects its modules to each other. */
    private static Lame newLame(ID3Tag id3Tag) {
        Lame lame = new Lame();
        GainAnalysis gainAnalysis = new GainAnalysis();
        BitStream bitStream = new BitStream();
        Presets presets = new Presets();
        QuantizePVT quantizePVT = new QuantizePVT();
        Quantize quantize = new Quantize();
        VBRTag vbrTag = new VBRTag();
        Version version = new Version();
        Reservoir reservoir = new Reservoir();
        Takehiro takehiro = new Takehiro();
        MPGLib mpgLib = new MPGLib();
        Interface mpgInterface = new Interface();
        Common common = new Common();

        lame.setModules(gainAnalysis, bitStream, presets, quantizePVT, quantize, vbrTag, version,
                id3Tag, mpgLib);
        bitStream.setModules(gainAnalysis, mpgLib, version, vbrTag);
        id3Tag.setModules(bitStream, version);
        presets.setModules(lame);
        quantize.setModules(bitStream, reservoir, quantizePVT, takehiro);
        quantizePVT.setModules(takehiro, reservoir, lame.enc.psy);
        reservoir.setModules(bitStream);
        takehiro.setModules(quantizePVT);
        vbrTag.setModules(lame, bitStream, version);
        mpgLib.setModules(mpgInterface, common);
        mpgInterface.setModules(vbrTag, common);
        return lame;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
