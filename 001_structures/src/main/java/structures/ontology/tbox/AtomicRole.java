package structures.ontology.tbox;

/**
 * A named role plus an inverse flag; name and flag together define identity, hash and order.
 */
public class AtomicRole extends Role {
	// ==============================
	// ============ Fields
	// ==============================

	private String name;
	private boolean inverse;

	// ==============================
	// ======= Constructors
	// ==============================

	/**
	 * Creates a new instance of <tt>AtomicRole</tt> object without a name.
	 */
	public AtomicRole() {
		// The name stays null until setName, and hashCode, equals and compareTo throw
		// NullPointerException until then.
		this.inverse = false;
	}

	/**
	 * Creates a new instance of <tt>AtomicRole</tt> object with a name.
	 * 
	 * @param name
	 *            The name of the AtomicRole as a {@link String}.
	 * @param inverse
	 *            A {@code boolean} indicating whether the AtomicRole is an
	 *            inverse role.
	 */
	public AtomicRole(String name, boolean inverse) {
		this.name = name;
		this.inverse = inverse;
	}

	/**
	 * Creates a new instance of <tt>AtomicRole</tt> object with a name.
	 * 
	 * @param IRI
	 *            The IRI of the name of the AtomicRole as a {@code String};
	 *            it is not stored.
	 * @param name
	 *            The name of the AtomicRole as a {@link String}.
	 * @param inverse
	 *            A {@code boolean} indicating whether the AtomicRole is an
	 *            inverse role.
	 */
	public AtomicRole(String IRI, String name, boolean inverse) {
		// The IRI argument is ignored; only the name is kept.
		this.name = name;
		this.inverse = inverse;
	}

	// ==============================
	// ======= Methods
	// ==============================

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isInverse() {
		return inverse;
	}

	public Role getInverseRole() {
		if (this instanceof AtomicRole) {
			try {
				// Works on a copy so this role is left unchanged; r yields r- and r- yields r.
				AtomicRole result = (AtomicRole) this.clone();
				result.setInverse(!inverse);
				return result;
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
				return null;
			}
		} else
			return null;
	}

	public void setInverse(boolean inverse) {
		this.inverse = inverse;
	}

	@Override
	public boolean occursIn(AtomicRole role) {
		// An atomic role occurs in another only if it is equal to it.
		return this.equals(role);
	}

	// ==============================
	// ======= Overwritten Methods
	// ==============================

	@Override
	public int hashCode() {
		// The factor separates r from r-: the inverse keeps the name hash and the plain role
		// doubles it, so they differ unless that hash is 0.
		return name.hashCode() * (inverse ? 1 : 2);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AtomicRole) {
			AtomicRole role = (AtomicRole) obj;
			if (name.equals(role.getName()) && inverse == role.isInverse())
				return true;
			else
				return false;
		} else
			return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return new AtomicRole(name, inverse);
	}

	@Override
	public String toString() {
		String result = name;
		// An inverse role prints with a trailing "-", e.g. "r-".
		return inverse ? result + "-" : result;
	}

	@Override
	public int compareTo(Role o) {
		if (o instanceof AtomicRole) {
			int result = name.compareTo(((AtomicRole) o).getName());
			// Same name: the plain role sorts before its inverse (false before true).
			return result != 0 ? result : Boolean.compare(inverse, ((AtomicRole) o).isInverse());
		} else
			return -1;
	}
}
