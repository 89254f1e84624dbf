/*
 * Animates and draws one sprite from shared frame data. frameData[sequence][frame] is a run of
 * short triples (clip index, x offset, y offset). Each row of tileSet.clips gives source x, y,
 * width, height, an image index and a last value passed to GfxUtil.drawTransformed. Parts whose
 * image index equals one of the three blocked values are not drawn; their rectangle, offset by
 * posX and posY, goes to drawX, drawY, frameWidth and frameHeight instead. setSequence picks a
 * sequence, nextFrame steps through it, and copy makes instances that share the data.
 */
package anim;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite2
{
	  public String label;
	  /**
	   * Indexed [sequence][frame][3 * part + field] and shared, not copied, by copy.
	   */
	  private short[][][] frameData;
	  /**
	   * Number of sequences; setSequence rejects any seq at or above it.
	   */
	  private short sequenceCount;
	  private short[] extraShorts;
	  public byte[] extraBytes;
	  /**
	   * Negated special ids from SpriteData, so an id of 3 gives -3 and -99 gives 99; a part whose
	   * clip image index equals any of the three is treated as a rectangle marker rather than
	   * drawn.
	   */
	  private int blockedA;
	  private int blockedB;
	  private int blockedC;
	  /**
	   * Sequence in play; reset sets it to -1, and update, draw and nextFrame index frameData with
	   * it.
	   */
	  private short currentSequence;
	  public short frameIndex;
	  private int groupIndex;
	  /**
	   * Rectangle of the last blocked part met by update, draw or drawImages, in the same
	   * coordinates as posX and posY.
	   */
	  public int drawX;
	  public int drawY;
	  public int frameWidth;
	  public int frameHeight;
	  public int owner;
	  public int house;
	  public int guestCount;
	  public int capacity;
	  public int lastSequence;
	  public int delay;
	  public int maxEnergy;
	  public byte[] payload;
	  public int elapsed;
	  public int timer;
	  public int offsetX;
	  public int dropDelay;
	  public int fightDelay;
	  public int fightChance;
	  public int startTick;
	  public int id;
	  public byte gained;
	  public Image[] images;
	  public byte lost;
	  public byte phase;
	  public int hitX;
	  public int hitY;
	  public int reward;
	  public int earned;
	  public int energy;
	  public boolean flipped;
	  public int layer;
	  private int tempX;
	  private int tempY;
	  private TileSet tileSet;
	  public int sequenceIndex;
	  private int tileType;
	  public int parent;
	  private int scratchA;
	  private int scratchB;
	  public volatile int posX;
	  public volatile int posY;
	  public volatile int moodState;
	  public boolean visible;
	  private volatile boolean playing;
	  private volatile boolean updating;
	  private volatile boolean drawing;
	  private volatile boolean enabled;
	  private volatile int tickA;
	  public volatile int gainDelay;
	  private volatile boolean finished;
	  public boolean popupShown;
	  public boolean released;
	static
	{
		byte[][] transformTable = new byte[][]
		{
			new byte[]
			{
				0, 2, 1, 10, 6, 5, 11, 7
			}, new byte[]
			{
				2, 0, 10, 1, 11, 7, 6, 5
			}, new byte[]
			{
				1, 10, 0, 2, 7, 11, 5, 6
			}, new byte[]
			{
				10, 1, 2, 0, 5, 6, 7, 11
			}, new byte[]
			{
				6, 7, 11, 5, 10, 0, 2, 1
			}, new byte[]
			{
				5, 11, 7, 6, 0, 10, 1, 2
			}, new byte[]
			{
				11, 5, 6, 7, 1, 2, 0, 10
			}, new byte[]
			{
				7, 6, 5, 11, 2, 1, 10, 0
			}
		};
	}
	  
	  /**
	   * Leaves tileSet, frameData and sequenceCount unset, so these must be filled in, as copy
	   * does, before update or draw.
	   */
	  public Sprite2()
	  {
		this.label = "-1";
		this.blockedA = 0;
	    this.blockedB = 0;
	    this.blockedC = 0;
	    this.drawX = 0;
	    this.drawY = 0;
	    this.frameWidth = 0;
	    this.frameHeight = 0;
	    this.tempX = 0;
	    this.tempY = 0;
	    this.parent = -1;
	    this.scratchA = 0;
	    this.scratchB = 0;
	    this.posX = 0;
	    this.posY = 0;
	    this.moodState = 0;
	    this.visible = true;
	    this.playing = true;
	    this.updating = true;
	    this.drawing = true;
	    this.enabled = true;
	    this.tickA = 0;
	    this.gainDelay = 0;
	    this.sequenceIndex = 0;
	    this.finished = false;
	    this.groupIndex = 0;
	    this.guestCount = 0;
	    this.capacity = 1;
	    this.lastSequence = -1;
	    this.delay = 0;
	    this.maxEnergy = 6;
	    this.dropDelay = 150;
	    this.fightDelay = 150;
	    this.fightChance = 10;
	    this.id = 0;
	    this.reward = 20;
	    this.earned = 0;
	    this.label = "-1";
	  }
	  
	  /**
	   * Takes tileSet, frames and the sequence count from data, and starts at frame 0 of sequence
	   * 0.
	   */
	  public Sprite2(SpriteData data)
	  {
		this.label = "-1";
		this.blockedA = 0;
	    this.blockedB = 0;
	    this.blockedC = 0;
	    this.drawX = 0;
	    this.drawY = 0;
	    this.frameWidth = 0;
	    this.frameHeight = 0;
	    this.tempX = 0;
	    this.tempY = 0;
	    this.parent = -1;
	    this.scratchA = 0;
	    this.scratchB = 0;
	    this.posX = 0;
	    this.posY = 0;
	    this.moodState = 0;
	    this.visible = true;
	    this.playing = true;
	    this.updating = true;
	    this.drawing = true;
	    this.enabled = true;
	    this.tickA = 0;
	    this.gainDelay = 0;
	    this.sequenceIndex = 0;
	    this.finished = false;
	    this.groupIndex = 0;
	    this.guestCount = 0;
	    this.capacity = 1;
	    this.lastSequence = -1;
	    this.delay = 0;
	    this.maxEnergy = 6;
	    this.dropDelay = 150;
	    this.fightDelay = 150;
	    this.fightChance = 10;
	    this.id = 0;
	    this.reward = 20;
	    this.earned = 0;
	    this.tileSet = data.tileSet;
	    this.sequenceCount = (short)data.sequenceCount;
	    this.frameData = data.frames;
	    this.blockedA = (-data.specialIds[0]);
	    this.blockedB = (-data.specialIds[1]);
	    this.blockedC = (-data.specialIds[2]);
	    this.currentSequence = 0;
	    this.frameIndex = 0;
	    this.groupIndex = data.groupIndex;
      }
	  
	  	public final void update()
	  	{
	    	// Every part of the current frame is checked, so when several parts match a blocked
	    	// value, the last one sets the rectangle.
	    	for (int i = 0; i < this.frameData[this.currentSequence][this.frameIndex].length / 3; i++)
	      	{
	        	short index = this.frameData[this.currentSequence][this.frameIndex][(i * 3 + 0)];
	        	this.tileType = this.tileSet.clips[index][4];
	        	if ((this.tileType == this.blockedA) || (this.tileType == this.blockedB) || (this.tileType == this.blockedC))
	        	{
	        		this.drawX = (this.posX + this.frameData[this.currentSequence][this.frameIndex][(i * 3 + 1)]);
	        		this.drawY = (this.posY + this.frameData[this.currentSequence][this.frameIndex][(i * 3 + 2)]);
	        		this.frameWidth = this.tileSet.clips[index][2];
	        		this.frameHeight = this.tileSet.clips[index][3];
	        	}
	      	}
    	}
	  
	  public final void draw(Graphics g)
	  {
		for (int i = 0; i < this.frameData[this.currentSequence][this.frameIndex].length / 3; i++)
		{	
			short index = this.frameData[this.currentSequence][this.frameIndex][(i * 3 + 0)];
			this.tileType = this.tileSet.clips[index][4];
			if ((this.tileType == this.blockedA) || (this.tileType == this.blockedB) || (this.tileType == this.blockedC))
	        {
	          this.drawX = (this.posX + this.frameData[this.currentSequence][this.frameIndex][(i * 3 + 1)]);
	          this.drawY = (this.posY + this.frameData[this.currentSequence][this.frameIndex][(i * 3 + 2)]);
	          this.frameWidth = this.tileSet.clips[index][2];
	          this.frameHeight = this.tileSet.clips[index][3];
	          continue;
	        }
			this.tempX = (this.posX + this.frameData[this.currentSequence][this.frameIndex][(i * 3 + 1)]);
			this.tempY = (this.posY + this.frameData[this.currentSequence][this.frameIndex][(i * 3 + 2)]);
			// A part whose FontSet image slot is null is not drawn.
			if (FontSet.images[this.tileSet.clips[index][4]] != null)
			GfxUtil.drawTransformed(g, FontSet.images[this.tileSet.clips[index][4]], this.tileSet.clips[index][0], this.tileSet.clips[index][1], this.tileSet.clips[index][2], this.tileSet.clips[index][3], this.tempX, this.tempY, this.tileSet.clips[index][5], 0);	
		}
		              
    }
	  	/**
	  	 * Works like draw, but takes images from this sprite's own images array rather than
	  	 * FontSet.images.
	  	 */
	  	public final void drawImages(Graphics g)
	  	{
	    	for (int i = 0; i < this.frameData[this.currentSequence][this.frameIndex].length / 3; i++)
	      	{
	        	short index = this.frameData[this.currentSequence][this.frameIndex][(i * 3 + 0)];
	        	this.tileType = this.tileSet.clips[index][4];
	        	if ((this.tileType != this.blockedA) && (this.tileType != this.blockedB) && (this.tileType != this.blockedC)){
	        		this.tempX = (this.posX + this.frameData[this.currentSequence][this.frameIndex][(i * 3 + 1)]);
	          		this.tempY = (this.posY + this.frameData[this.currentSequence][this.frameIndex][(i * 3 + 2)]);
	          		GfxUtil.drawTransformed(g, this.images[this.tileSet.clips[index][4]], this.tileSet.clips[index][0], this.tileSet.clips[index][1], this.tileSet.clips[index][2], this.tileSet.clips[index][3], this.tempX, this.tempY, this.tileSet.clips[index][5], 0);} 
	        	else {this.drawX = (this.posX + this.frameData[this.currentSequence][this.frameIndex][(i * 3 + 1)]);
	          	this.drawY = (this.posY + this.frameData[this.currentSequence][this.frameIndex][(i * 3 + 2)]);
	          	this.frameWidth = this.tileSet.clips[index][2];
	          	this.frameHeight = this.tileSet.clips[index][3];
	        	}	  	        
	      	}
    	}

	  	/**
	  	 * Leaves currentSequence at -1, which is not a valid index, so setSequence must come
	  	 * before the next update, draw or frame step.
	  	 */
	  	public final void reset(int seq)
	  	{
	    	this.sequenceIndex = -1;
	    	this.frameIndex = 0;
	    	this.currentSequence = -1;
	  	}

	  	public final void setSequence(int seq, boolean ehh)
	  	{
	    	this.sequenceIndex = seq;
	    	// A sequence past the last is rejected, though sequenceIndex is set even then.
	    	if (seq >= this.sequenceCount)
	    	{
	      		System.out.println("-----------设置动画" + seq + "序列!");
	      		return;
	    	}
	    	// Switching always restarts at frame 0, even when seq is already playing.
	    	this.currentSequence = (short)seq;
	    	this.frameIndex = 0;
	  	}

	  	public final boolean isLastFrame()
	  	{
	    	// Also true for a single-frame sequence at frame 0, since length - 1 is then 0.
	    	if (this.frameIndex == this.frameData[this.currentSequence].length - 1)
	    		return true;
	    	return false;
	  	}

	  	public final void nextFrame(boolean loop)
	  	{
	    	// A sequence with one frame never advances.
	    	if (this.frameData[this.currentSequence].length <= 1)
	      		return;
	    	if (this.frameIndex < this.frameData[this.currentSequence].length - 1)
	    	{
	      		this.frameIndex = (short)(this.frameIndex + 1);
	      		return;
	    	}
	    	// At the last frame, loop wraps back to 0; otherwise the frame stays put. With 4
	    	// frames the steps run 0, 1, 2, 3, then 0 or 3.
	    	if (loop)
	      		this.frameIndex = 0;
	  	}
	  
	  public final void setPosition(int nx, int ny)
	  {
		  this.posX = nx;
	      this.posY = ny;
	  }

	  /**
	   * Clears per-round counters and sets house to -1; position, animation frame and images are
	   * kept.
	   */
	  public final void resetState()
	  {
		this.phase = 0;
		this.startTick = 0;
		this.timer = 0;
		this.elapsed = 0;
		this.released = false;
		this.gained = 0;
		this.lost = 0;
		this.house = -1;
		this.sequenceIndex = 0;
	    this.energy = 0;
	    this.layer = 0;
	 }

	  public final Sprite2 copy()
	  {
		// Fields not copied below, such as energy, owner, house and visible, start from the no-arg
		// constructor's values.
		Sprite2 s = new Sprite2();
		s.label = this.label;
		s.tileSet = this.tileSet;
		// Shared with the original, so a change inside tileSet, images, frameData or payload shows
		// in both.
		s.images = this.images;
		s.sequenceCount = this.sequenceCount;
		s.frameData = this.frameData;
		s.blockedA = this.blockedA;
		s.blockedB = this.blockedB;
		s.blockedC = this.blockedC;
		s.currentSequence = this.currentSequence;
		s.frameIndex = this.frameIndex;
		s.groupIndex = this.groupIndex;
		s.posY = this.posY;
		s.posX = this.posX;
		s.payload = this.payload;
		s.extraShorts = this.extraShorts;
		// extraShorts and extraBytes are copied element by element, so each instance can change
		// its own; null stays null.
		if (this.extraShorts != null)
		{
			s.extraShorts = new short[this.extraShorts.length];
			System.arraycopy(this.extraShorts, 0, s.extraShorts, 0, this.extraShorts.length);
		}
		s.extraBytes = this.extraBytes;
		if (this.extraBytes != null)
		{
			s.extraBytes = new byte[this.extraBytes.length];
			System.arraycopy(this.extraBytes, 0, s.extraBytes, 0, this.extraBytes.length);
		}
        return s;
    }
}
