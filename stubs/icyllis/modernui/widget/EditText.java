// Stand-in for Modern UI's EditText: a text field with a hint; each new text is told to its
// watchers, as typing does in the game.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.text.Editable;
import icyllis.modernui.text.TextWatcher;

import java.util.ArrayList;
import java.util.List;

public class EditText extends TextView {

    private final List<TextWatcher> watchers = new ArrayList<>();
    private CharSequence hint = "";

    public EditText(Context context) {
        super(context);
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
    }

    public CharSequence getHint() {
        return hint;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        watchers.add(watcher);
    }

    @Override
    public void setText(CharSequence text) {
        super.setText(text);
        // The super constructor may set a text before the list exists.
        if (watchers == null) return;
        Editable editable = new Text(String.valueOf(text));
        for (TextWatcher w : List.copyOf(watchers)) w.afterTextChanged(editable);
    }

    private record Text(String s) implements Editable {
        @Override public int length() { return s.length(); }
        @Override public char charAt(int i) { return s.charAt(i); }
        @Override public CharSequence subSequence(int a, int b) { return s.subSequence(a, b); }
        @Override public String toString() { return s; }
    }
}
