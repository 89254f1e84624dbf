package anim;

/**
 * The animation a loader has read, as Sprite2 takes it: the clips, the frames of each sequence and
 * the special ids that mark a frame's bounding box.
 */
public final class SpriteData
{
	public TileSet tileSet;
	public int sequenceCount;
	public short[][][] frames;
	public int[] specialIds;
	public int groupIndex;

	public SpriteData(short[][][] frames, int[] records, int[] specialIds, int group)
	{
		this.tileSet = new TileSet(records);
		// One sequence per outer entry of frames, so a null frames array throws here.
		this.sequenceCount = frames.length;
		this.frames = frames;
		this.specialIds = specialIds;
		this.groupIndex = group;
	}
}
