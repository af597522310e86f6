// Stand-in for GPUImage's sketch filter: its edge shader needs OpenGL ES, so it shows the
// picture in grey.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSketchFilter extends GPUImageGrayscaleFilter {
}
