/*
 * States that one role is included in another, keeping the sub role on the left and the super role
 * on the right, and prints them around the SubPropertyOf keyword, as in r SubPropertyOf s.
 */
package structures.ontology.tbox;

public class RoleInclusion{	
	public static final String KEYWORD = "SubPropertyOf";
	
	private Role leftHandSide;
	private Role rightHandSide;
	
	public RoleInclusion(){}
	
	public RoleInclusion(Role sub, Role sup){
		leftHandSide = sub;
		rightHandSide = sup;
	}

	public Role getLeftHandSide() {
		return leftHandSide;
	}

	public void setLeftHandSide(Role leftHandSide) {
		this.leftHandSide = leftHandSide;
	}

	public Role getRightHandSide() {
		return rightHandSide;
	}

	public void setRightHandSide(Role rightHandSide) {
		this.rightHandSide = rightHandSide;
	}

	public boolean occursOnLeftHandSide(AtomicRole role){
		return leftHandSide.occursIn(role);
	}
	
	public boolean occursOnRightHandSide(AtomicRole role){
		return rightHandSide.occursIn(role);
	}

	/**
	 * Multiplication commutes, so r SubPropertyOf s and s SubPropertyOf r hash alike; equals keeps
	 * them apart by comparing each side in its own place.
	 */
	@Override
	public int hashCode() {
		return leftHandSide.hashCode() * rightHandSide.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof RoleInclusion){
			RoleInclusion rI = (RoleInclusion) obj;
			if(leftHandSide.equals(rI.getLeftHandSide()) && 
					rightHandSide.equals(rI.getRightHandSide()))
				return true;
			return false;
		}
		return false;
	}
	
	@Override
	public String toString() {
		return new StringBuilder().append(leftHandSide).append(" ").append(KEYWORD).append(" ").
			   append(rightHandSide).toString();
	}
}
