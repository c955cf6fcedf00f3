/*
 * Callback through which orientation changes are reported as an int.
 */
package vulture.module.call.camera;

public interface CameraOrientationChangeListener {
    public void onChanged(int orientation);
}
