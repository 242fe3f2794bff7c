// Stand-in for Modern UI's TextWatcher: told after each change of an EditText's text.
package icyllis.modernui.text;

public interface TextWatcher {

    void afterTextChanged(Editable s);
}
