/*
 * Mutable holder of render parameters. The field initialisers run before the constructor body, so
 * position and nearClip already exist when it zeroes them, and interpolation starts as LINEAR.
 */
package unnamed;

public class RenderParams
{
    public RenderParams()
    {
        position.x = 0.0f;
        position.y = 0.0f;
        position.z = 0.0f;

        nearClip.x = 0.0f;
        nearClip.y = 0.0f;
        nearClip.z = 0.0f;

        farClip = 0;
        depth = 0;

        interpolation = MathUtil.Easing.LINEAR;

        enabled = false;
        visible = false;
    }

    public Vec3               position    = new Vec3( 0.0f, 0.0f, 0.0f );
    public Vec3               nearClip    = new Vec3( 0.0f, 0.0f, 0.0f );

    public int              farClip;
    public int              depth;

    public MathUtil.Easing      interpolation;

    public boolean            enabled;
    public boolean            visible;
}
