/*
 * Exposes generated R.id view ids through public static fields: twenty numbered view fields and
 * twenty-six slot fields named after Greek letters. Each field copies its R.id value when the
 * class is initialized, and callers read these fields instead of R directly.
 */
package app.resources2;

import app.codeword.R;

public abstract class ViewIds {
    /**
     * The fields are not final, so an assignment anywhere changes what every later reader sees.
     */
    public static int firstView = R.id.view_one;
    public static int secondView = R.id.view_two;
    public static int thirdView = R.id.view_three;
    public static int fourthView = R.id.view_four;
    public static int fifthView = R.id.view_five;
    public static int sixthView = R.id.view_six;
    public static int seventhView = R.id.view_seven;
    public static int eighthView = R.id.view_eight;
    public static int ninthView = R.id.view_nine;
    public static int tenthView = R.id.view_ten;
    public static int eleventhView = R.id.view_eleven;
    public static int twelfthView = R.id.view_twelve;
    public static int thirteenthView = R.id.view_thirteen;
    public static int fourteenthView = R.id.view_fourteen;
    public static int fifteenthView = R.id.view_fifteen;
    public static int sixteenthView = R.id.view_sixteen;
    public static int seventeenthView = R.id.view_seventeen;
    public static int eighteenthView = R.id.view_eighteen;
    public static int nineteenthView = R.id.view_nineteen;
    public static int twentiethView = R.id.view_twenty;
    /**
     * The slot fields follow Greek alphabet order from alpha to omega and then restart with
     * alphaTwo and betaTwo.
     */
    public static int slotAlpha = R.id.slot_alpha;
    public static int slotBeta = R.id.slot_beta;
    public static int slotGamma = R.id.slot_gamma;
    public static int slotDelta = R.id.slot_delta;
    public static int slotEpsilon = R.id.slot_epsilon;
    public static int slotZeta = R.id.slot_zeta;
    public static int slotEta = R.id.slot_eta;
    public static int slotTheta = R.id.slot_theta;
    public static int slotIota = R.id.slot_iota;
    public static int slotKappa = R.id.slot_kappa;
    public static int slotLambda = R.id.slot_lambda;
    public static int slotMu = R.id.slot_mu;
    public static int slotNu = R.id.slot_nu;
    public static int slotXi = R.id.slot_xi;
    public static int slotOmicron = R.id.slot_omicron;
    public static int slotPi = R.id.slot_pi;
    public static int slotRho = R.id.slot_rho;
    public static int slotSigma = R.id.slot_sigma;
    public static int slotTau = R.id.slot_tau;
    public static int slotUpsilon = R.id.slot_upsilon;
    public static int slotPhi = R.id.slot_phi;
    public static int slotChi = R.id.slot_chi;
    public static int slotPsi = R.id.slot_psi;
    public static int slotOmega = R.id.slot_omega;
    public static int slotAlphaTwo = R.id.slot_alphaTwo;
    public static int slotBetaTwo = R.id.slot_betaTwo;
}
