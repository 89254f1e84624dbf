/*
 * Creates a MIDI Player from a stream with Manager and stores it in players; an IOException or
 * MediaException returns quietly and leaves the array unchanged.
 */
package Main;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MidiSound
{
	static Player[] players = new Player[7];

	static void loadMidi(InputStream stream, int index)
	{
		try
		{
			players[0] = Manager.createPlayer(stream, "audio/midi");
			return;
		}
		catch (IOException ex)
		{
			return;
		}
		catch (MediaException ex)
		{
			return;
		}
	}
}
