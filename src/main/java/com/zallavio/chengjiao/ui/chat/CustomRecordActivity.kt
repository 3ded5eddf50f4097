/*
 * Builds its screen in code, with a camera preview and a single tap label at the bottom. The first
 * tap calls start, which opens the output file and prepares a MediaRecorder on the preview
 * surface. The next tap, or the recorder's max-duration notice, calls stop, which closes the file
 * and returns its path and length. recorder doubles as the state: null means idle.
 */
package com.zallavio.chengjiao.ui.chat

import android.content.Intent
import android.graphics.Color
import android.media.MediaRecorder
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.SurfaceView
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import java.io.FileOutputStream

/**
 * Records a short video with the camera for CameraPlugin: a tap starts, a second tap or
 * maxRecordDuration seconds stop it. Answers RESULT_OK with the file in recordSightDir
 * (recordSightUrl) and its length in seconds (recordSightTime).
 */
class CustomRecordActivity : AppCompatActivity() {
    private lateinit var preview: SurfaceView
    private lateinit var file: File
    /**
     * Stays open while recording, because the recorder writes through this stream's file
     * descriptor.
     */
    private var output: FileOutputStream? = null
    private var recorder: MediaRecorder? = null
    private var startTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        preview = SurfaceView(this)
        root.addView(preview)
        val action = TextView(this)
        action.text = "点击拍摄"
        action.setTextColor(Color.WHITE)
        action.textSize = 18f
        action.setPadding(60, 60, 60, 120)
        action.setOnClickListener {
            if (recorder == null) {
                start()
                action.text = "点击结束"
            } else stop()
        }
        root.addView(action, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        setContentView(root)
    }

    private fun start() {
        // Without the recordSightDir extra the file goes to the app's cache directory.
        val dir = File(intent.getStringExtra("recordSightDir") ?: cacheDir.path)
        dir.mkdirs()
        // The timestamp in the name keeps each recording in its own file.
        file = File(dir, "sight_" + System.currentTimeMillis() + ".mp4")
        output = FileOutputStream(file)
        val r = MediaRecorder()
        // MediaRecorder needs the sources set before the output format, the encoders after it, and
        // prepare before start.
        r.setAudioSource(MediaRecorder.AudioSource.MIC)
        r.setVideoSource(MediaRecorder.VideoSource.CAMERA)
        r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        r.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        // The extra is in seconds and the recorder wants milliseconds, so the default of 10
        // becomes 10000 ms.
        r.setMaxDuration(intent.getIntExtra("maxRecordDuration", 10) * 1000)
        r.setOnInfoListener { _, what, _ -> if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) stop() }
        r.setOutputFile(output!!.fd)
        r.setPreviewDisplay(preview.holder.surface)
        r.prepare()
        r.start()
        recorder = r
        // Taken once recording has started, so stop measures the recording time.
        startTime = SystemClock.elapsedRealtime()
    }

    private fun stop() {
        // Adding 500 ms rounds to the nearest second, so 4499 ms gives 4 and 4500 ms gives 5.
        val seconds = ((SystemClock.elapsedRealtime() - startTime + 500) / 1000).toInt()
        recorder!!.stop()
        recorder!!.release()
        // Back to null means idle, so onDestroy will not release the recorder a second time.
        recorder = null
        output!!.close()
        // The caller gets the file's absolute path and the rounded length in seconds.
        setResult(RESULT_OK, Intent().putExtra("recordSightUrl", file.absolutePath).putExtra("recordSightTime", seconds))
        finish()
    }

    override fun onDestroy() {
        // Left while recording: the camera is let go, nothing is answered
        recorder?.release()
        output?.close()
        super.onDestroy()
    }
}
