// Stand-in for Modern UI's LayoutInflater: handed to Fragment.onCreateView; the mod builds its
// views in code, so it inflates nothing here.
package icyllis.modernui.view;

public class LayoutInflater {
}
