// Stand-in for android.os.IScanListener (iData scanner SDK, not served by any registry here): receives
// the scanner's results.
package android.os;

public interface IScanListener {

    void onScanResults(String result, int type, long time, long duration, String extra);
}
