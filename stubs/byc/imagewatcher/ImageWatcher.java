// Stand-in for ImageWatcher: only the type of an unused field.
package byc.imagewatcher;

public class ImageWatcher {
}
