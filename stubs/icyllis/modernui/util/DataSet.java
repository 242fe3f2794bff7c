// Stand-in for Modern UI's DataSet: the saved state handed to Fragment.onCreateView (the host
// passes none here).
package icyllis.modernui.util;

public class DataSet {
}
