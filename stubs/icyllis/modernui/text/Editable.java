// Stand-in for Modern UI's Editable: the text of an EditText as handed to its watchers.
package icyllis.modernui.text;

public interface Editable extends CharSequence {
}
