package model.component;

/**
 * Indexes of the value in the UI
 */
public enum CComponent$Cidx {T,h,h_d,R,f,f_d,F,F_d,MTTF,MTTF_d,lambda_eff,lambda_eff_d};
