package com.google.android.gms.plus;

public final class R {

  public static final class drawable {
    public static final int ic_plusone_medium_off_client = 2131230845;
    public static final int ic_plusone_small_off_client = 2131230846;
    public static final int ic_plusone_standard_off_client = 2131230847;
    public static final int ic_plusone_tall_off_client = 2131230848;
  }

}
