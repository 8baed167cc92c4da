package com.dormevio.android.corrlinks;

public interface CorrLinksApplication_GeneratedInjector {
  void injectCorrLinksApplication(CorrLinksApplication corrLinksApplication);
}
