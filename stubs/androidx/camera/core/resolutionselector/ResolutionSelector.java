/*
 * Stand-in for androidx.camera.core.resolutionselector.ResolutionSelector (CameraX): a holds its
 * resolution strategy.
 */
package androidx.camera.core.resolutionselector;

public class ResolutionSelector {
    public final Object a;

    public ResolutionSelector(Object a) {
        this.a = a;
    }
}
