package model.architecture;

/**
 * The types of a net; the ordinal selects the default wordings in CNet.
 * @see CNet
 */

@SuppressWarnings("hiding")
public enum CNet$NetTypes {WIRE, PIPE, BUS, CABLE, ABSTRACT}
