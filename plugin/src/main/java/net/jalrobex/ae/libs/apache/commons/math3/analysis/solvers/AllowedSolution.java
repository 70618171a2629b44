/*
 * Declares five named constants, ANY_SIDE through ABOVE_SIDE, with no fields or behavior.
 */
package net.jalrobex.ae.libs.apache.commons.math3.analysis.solvers;

public enum AllowedSolution {
	ANY_SIDE, LEFT_SIDE, RIGHT_SIDE, BELOW_SIDE, ABOVE_SIDE;
}
