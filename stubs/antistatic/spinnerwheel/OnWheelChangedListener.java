/*
 * Stand-in for antistatic.spinnerwheel.OnWheelChangedListener (android-spinnerwheel, not served
 * by any registry), written from the app's call sites: told each time a wheel's current item
 * changes.
 */
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {

    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
