// Stand-in for the Bukkit API.
package org.bukkit;

public record Note(int octave, Tone tone) {
	/**
	 * Accepts any octave, unlike Bukkit, which rejects an out-of-range natural note.
	 */
	public static Note natural(int octave, Tone tone) { return new Note(octave, tone); }
	public String toString() { return tone + "" + octave; }

	public enum Tone { G, A, B, C, D, E, F }
}
