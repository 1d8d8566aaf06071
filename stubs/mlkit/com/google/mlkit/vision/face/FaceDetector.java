// Stand-in for the unavailable ML Kit face detector (com.google.mlkit.vision.face.FaceDetector).
// There is no detection model here: the faces found in each analysed frame are supplied by the run
// through supplyFaces, in frame order.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayDeque;
import java.util.List;

public class FaceDetector {
    private static final ArrayDeque<List<Face>> suppliedFaces = new ArrayDeque<>();
    private static final ArrayDeque<Task<List<Face>>> waitingTasks = new ArrayDeque<>();

    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    /**
     * Supplies the faces of one analysed frame. The oldest detection still waiting gets them;
     * with none waiting they are kept for the next process call.
     */
    public static void supplyFaces(List<Face> faces) {
        Task<List<Face>> task;
        synchronized (FaceDetector.class) {
            task = waitingTasks.poll();
            if (task == null) {
                suppliedFaces.add(faces);
                return;
            }
        }
        task.setResult(faces);
    }

    /**
     * The task completes with the next supplied faces, at once when some are queued, else when
     * supplyFaces is next called.
     */
    public Task<List<Face>> process(InputImage image) {
        Task<List<Face>> task = new Task<>();
        List<Face> faces;
        synchronized (FaceDetector.class) {
            faces = suppliedFaces.poll();
            if (faces == null) {
                waitingTasks.add(task);
                return task;
            }
        }
        task.setResult(faces);
        return task;
    }
}
