package net.ixdara.miniinstaller;

// a named step of the installation, with its index

public class Step {
		public String name;
		public int index;
		
		/**
		 * A plain holder pairing a step name with its index.
		 */
		public Step(String name, int index) {
			this.name=name;
			this.index=index;
			}
}
