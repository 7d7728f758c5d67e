package com.belnorio.soe

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream

class SavePcm2Wav {

    /**
     * 把裸 PCM 文件转成标准 RIFF/WAVE
     *
     * @param pcm   输入 .pcm 文件
     * @param wav   输出 .wav 文件
     * @param sampleRate 采样率 Hz
     * @param channels  通道数 1=Mono 2=Stereo
     * @param bitDepth   位深 8 / 16 / 24 / 32
     */
    fun pcmToWav(
        pcm: File,
        wav: File,
        sampleRate: Int,
        channels: Int,
        bitDepth: Int
    ) {

        // RIFF size fields are 32-bit, so the PCM length is held as an Int for the header.
        val totalDataLen = pcm.length().toInt()
        // Bytes per second, e.g. 16000 Hz, 1 channel, 16-bit gives 16000 * 1 * 16 / 8 = 32000.
        val byteRate = sampleRate * channels * bitDepth / 8
        // Bytes per sample frame across all channels, e.g. 1 * 16 / 8 = 2.
        val blockAlign = (channels * bitDepth / 8).toShort()

        FileOutputStream(wav).use { out ->
            FileInputStream(pcm).use { `in` ->

                // ===== WAV Header =====
                out.writeString("RIFF")
                // The RIFF size counts everything after this field: "WAVE" (4) + fmt chunk (8 +
                // 16) + data header (8) = 36, plus the PCM bytes.
                out.writeInt(totalDataLen + 36)
                out.writeString("WAVE")
                out.writeString("fmt ")
                out.writeInt(16)                       // SubChunk1Size = 16 for PCM
                out.writeShort(1)                      // AudioFormat = 1 PCM
                out.writeShort(channels.toShort())
                out.writeInt(sampleRate)
                out.writeInt(byteRate)
                out.writeShort(blockAlign)
                out.writeShort(bitDepth.toShort())
                out.writeString("data")
                out.writeInt(totalDataLen)

                // ===== PCM Data =====
                `in`.copyTo(out, 4096)

            }
        }
    }

    // ---------- helper ----------
    private fun OutputStream.writeString(s: String) =
        write(s.toByteArray(Charsets.US_ASCII))

    /**
     * OutputStream.write(int) keeps only the low 8 bits, so each shift emits the next byte, least
     * significant first (little-endian as WAV requires).
     */
    private fun OutputStream.writeInt(v: Int) {
        write(v)
        write(v ushr 8)
        write(v ushr 16)
        write(v ushr 24)
    }

    private fun OutputStream.writeShort(v: Short) {
        write(v.toInt())
        write(v.toInt() ushr 8)
    }
}
