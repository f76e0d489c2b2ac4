// Stand-in for the CodeView library's CodeViewTheme: the colours a CodeView shows code in.
package thereisnospon.codeview;

public enum CodeViewTheme {
    IDEA("#FFFFFF", "#000000");

    final String background;
    final String text;

    CodeViewTheme(String background, String text) {
        this.background = background;
        this.text = text;
    }
}
