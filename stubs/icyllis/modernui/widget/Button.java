// Stand-in for Modern UI's Button: a TextView meant to be clicked, its text centred.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.Gravity;

public class Button extends TextView {

    public Button(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }
}
