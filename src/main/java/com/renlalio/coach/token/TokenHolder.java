/*
 * Holds one token string, fixed at construction and read through getToken.
 */
package com.renlalio.coach.token;

public class TokenHolder {

  private String token;

  public TokenHolder(String token) {
    this.token = token;
  }

  public String getToken() {
    return token;
  }
}
