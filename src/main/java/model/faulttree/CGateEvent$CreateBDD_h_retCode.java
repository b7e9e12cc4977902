package model.faulttree;

/**
* Return codes of the BDD h creation.
*/
enum CGateEvent$CreateBDD_h_retCode 
{
  OK,
  ERROR,
  /**
   * NO_H is a separate outcome from ERROR.
   */
  NO_H
} // CreateBDD_h_retCode
