package anim;

/**
 * The loader's clip records, one row of six ints each: source x, y, width, height, image index
 * (or negated special id) and transform.
 */
public final class TileSet
{
	public int[][] clips;

	public TileSet(int[] records)
	{
		// Integer division drops any trailing record shorter than six ints.
		this.clips = new int[records.length / 6][6];
		for (int i = 0; i < this.clips.length; i++)
			System.arraycopy(records, i * 6, this.clips[i], 0, 6);
	}
}
