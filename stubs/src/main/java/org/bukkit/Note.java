// Stand-in for the Bukkit API.
package org.bukkit;

public class Note {
	private final int octave;
	private final Tone tone;

	private Note(int octave, Tone tone) {
		this.octave = octave;
		this.tone = tone;
	}

	public static Note natural(int octave, Tone tone) { return new Note(octave, tone); }
	public String toString() { return tone + "" + octave; }

	public enum Tone { G, A, B, C, D, E, F }
}
