/*
 * Null-tolerant view helpers: each looks up id under root and acts only if a view is found, doing
 * nothing for a null root or a missing id.
 */
package z.frame;

import android.view.View;
import android.widget.TextView;

public interface ICommon {
    class Util {
        private static View find(View root, int id) {
            return root == null ? null : root.findViewById(id);
        }

        public static View setVisible(View root, int id, int visibility) {
            View v = find(root, id);
            if (v != null)
                v.setVisibility(visibility);
            return v;
        }

        /** text 为 Integer 时按字符串资源 id 处理 */
        public static View setText(View root, int id, Object text) {
            View v = find(root, id);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                // Any Integer is taken as a resource id, so setText(root, id, 5) looks up resource
                // 5 instead of showing "5". null clears the text, and other objects show their
                // toString.
                if (text instanceof Integer)
                    tv.setText((Integer) text);
                else
                    tv.setText(text == null || text instanceof CharSequence ? (CharSequence) text : text.toString());
            }
            return v;
        }

        public static void setOnClick(View root, int id, View.OnClickListener l) {
            View v = find(root, id);
            if (v != null)
                v.setOnClickListener(l);
        }
    }
}
