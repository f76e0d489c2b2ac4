// Stand-in for the CodeView library's CodeView: a WebView that shows source code as plain, HTML-escaped text in the theme's colours.
package thereisnospon.codeview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CodeView extends WebView {

    private CodeViewTheme theme = CodeViewTheme.IDEA;

    public CodeView(Context context) {
        super(context);
    }

    public CodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTheme(CodeViewTheme theme) {
        this.theme = theme;
        setBackgroundColor(Color.parseColor(theme.background));
    }

    public void showCode(String code) {
        String html = "<html><body style=\"background:" + theme.background + ";color:" + theme.text + "\"><pre>"
                + TextUtils.htmlEncode(code) + "</pre></body></html>";
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
