package base.editor.common.lib.core.tilt;

/**
 * Tilt shift: which shape stays sharp and where it lies, in the picture's own proportions, so the same
 * settings fit the picture at any size.
 */
public class TiltSettings {

	public enum Type {
		NONE, ROUND, BAND
	}

	public Type type = Type.NONE;
	/** The centre of the sharp area, as fractions of the width and the height. */
	public float x = 0.5f;
	public float y = 0.5f;
	/** The radius of the round area, or the half-width of the band, as a fraction of the shorter side. */
	public float size = 0.15f;
	/** The direction the band runs in, in degrees; 0 is across the picture. */
	public float angle;

	public TiltSettings() {
	}

	/** Takes the other settings' values into this object. */
	public void set(TiltSettings other) {
		type = other.type;
		x = other.x;
		y = other.y;
		size = other.size;
		angle = other.angle;
	}
}
