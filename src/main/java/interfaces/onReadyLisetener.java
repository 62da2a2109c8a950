package interfaces;

/** Told the path of a file once it is saved. */
public interface onReadyLisetener {
    void onReady(String filePath);
}
