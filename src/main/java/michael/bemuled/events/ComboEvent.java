package michael.bemuled.events;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds one or more combos, each made up of a set of cells and worth a value.
 * 
 */
public class ComboEvent extends BemuledEvent {

	public static class Combo {
		/**
		 * Integer[] uses identity equality, so cells with equal row and col are not merged.
		 */
		private Set<Integer[]> cells = new HashSet<Integer[]>();

		private int value;

		public Combo(int value) {
			this.value = value;
		}

		/**
		 * Each cell contains two elements - the first element is a row number, the second
		 * is a col number in the 2D board array.
		 * @return - the set of cells that make up this combo.
		 */
		public Set<Integer[]> getCells() {
			// Returns the live set; cells are added through it.
			return cells;
		}

		public int getValue() {
			return value;
		}
	}

	private List<Combo> combos = new ArrayList<Combo>();

	public void addCombo(Combo combo) {
		combos.add(combo);
	}

	public List<Combo> getCombos() {
		return combos;
	}
}
