/*
 * Mutable per-draw state that GraphicRenderer reuses for each camera's draw.
 */
package unnamed;

public class RenderState
{
    public CameraRenderer               currentLayer;           //現在のレイヤー

    public boolean                enableDepth;            //深度テストを有効化する
    public boolean                enableBlend;            //ピクセルブレンドを有効化する
}
